/*
 * Parses a semicolon-separated list of template specifications by handing each piece to a
 * single-specification parser.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.common.IParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Text-to-templates parser
 */

public class TemplateSelectorSpecificationListParser implements IParser<List<TemplateSelectorSpecification>> {

    private IParser<TemplateSelectorSpecification> parser;

    public TemplateSelectorSpecificationListParser(IParser<TemplateSelectorSpecification> parser) {
        this.parser = parser;
    }

    @Override
    public List<TemplateSelectorSpecification> parse(String data) {
        // Splits only on a lone ';', so ';;' escapes a literal semicolon and is collapsed
        // afterwards; "a;;b;c" yields "a;b" and "c".
        String[] specs = data.split("(?<!;);(?!;)");

        List<TemplateSelectorSpecification> ret = new ArrayList<TemplateSelectorSpecification>();
        for(String s: specs) {
            TemplateSelectorSpecification spec = parser.parse(s.replace(";;", ";"));
            // One unparsable piece makes the whole result null rather than a partial list.
            if (spec == null) {
                return null;
            }
            ret.add(spec);
        }
        return ret;
    }
}
