package com.renrovo.diva.conviva;

import android.content.Context;

import com.conviva.a.b.j;
import com.conviva.d.a.a_2;
import com.conviva.d.a.b_2;
import com.conviva.d.a.d_2;
import com.conviva.d.a.f_2;
import com.conviva.d.a.g_2;
import com.conviva.d.a.i_2;
import com.conviva.d.a.k;

public class AndroidSystemInterfaceFactoryDiva {

    private String frameworkName;
    private String frameworkVersion;

    /**
     * Calls f_2.a and then i_2.b with the context before constructing j. The metadata argument
     * takes frameworkVersion first and frameworkName second, in the same order as the
     * DivaMetadataInterface constructor.
     */
    public static j build(Context context, String frameworkVersion, String frameworkName) throws Exception {
        f_2.a(context);
        i_2.b(context);
        return new j(
                new com.conviva.d.a.j(),
                new k(),
                new b_2(),
                new g_2(context),
                new DivaMetadataInterface(frameworkVersion, frameworkName),
                new d_2(),
                new a_2(context));
    }


}
