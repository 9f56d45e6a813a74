/*
 * Replaces encrypted sections of a text, each wrapped as <!--DivaE:...-->, with their decrypted
 * content. checkDecryptedSection derives the key and IV from the passphrase, then repeats
 * checkRecursively until no marker remains or a decryption fails. The content field is the state
 * the two methods share.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IDecryptionAES;
import com.renrovo.core.interfaces.IDecryptionSection;
import com.renrovo.core.interfaces.IFinderContent;
import com.renrovo.core.interfaces.IGeneratorKeys;

public class EncryptionSection implements IDecryptionSection {
    @IInjector.Inject private IDecryptionAES decrypttAES;
    @IInjector.Inject private IGeneratorKeys generatorKeys;
    @IInjector.Inject private IFinderContent finderContent;

    private byte[] encryptionIV;
    private byte[] encryptionKey;
    private String content;
   
    private boolean checkRecursively()
    {
        // findBetweenTags picks the last start marker in the text. Markers that decrypt into
        // further markers are therefore handled on later loop passes.
        String toDecrypt = finderContent.findBetweenTags("<!--DivaE:", "-->", content);
        if (toDecrypt.equals(""))
            return false; //nothing to do
        
        String decryptedString = decrypttAES.decryptWithAES(toDecrypt, encryptionKey, encryptionIV);
        if (decryptedString == null) {
            // A failed decryption sets content to null, so the whole call returns null rather than
            // partly decrypted text.
            content = null;
            return false;
        }
        else
            content = content.replace("<!--DivaE:" + toDecrypt + "-->", decryptedString);
        return true;
    }
    
    public String checkDecryptedSection(String values, String passphrase)
    {
        content = values;
        // The key and IV are derived before the loop, and every section is decrypted with the same
        // pair.
        encryptionKey = generatorKeys.byteSalt(passphrase);
        encryptionIV = generatorKeys.byteInitialVector(passphrase);
        while(checkRecursively());
        return content;
    }
    
}
