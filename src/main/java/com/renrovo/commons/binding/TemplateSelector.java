/*
 * Picks a template resource id for an (Integer, Object) pair. The first non-default specification
 * whose matcher accepts the pair wins; failing that, the first default one wins; failing both, the
 * result is 0. Because defaults are only consulted in a second pass, a default placed early in the
 * list never hides a later specific match.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Tuple;

import java.util.List;

public class TemplateSelector implements Func<Tuple.Pair<Integer, Object>, Integer> {

    private List<TemplateSelectorSpecification> specs;

    public TemplateSelector(List<TemplateSelectorSpecification> specs) {
        this.specs = specs;
    }

    @Override
    public Integer invoke(Tuple.Pair<Integer, Object> data) {
        if (specs == null) {
            return 0;
        }

        // first pass: perform all specific checks
        for (TemplateSelectorSpecification spec : specs) {
            if (!spec.isDefault && spec.matcher.invoke(data)) {
                return spec.templateResourceId;
            }
        }

        // second pass: look for defaults
        for (TemplateSelectorSpecification spec : specs) {
            if (spec.isDefault) {
                return spec.templateResourceId;
            }
        }

        // no match:
        return 0;
    }
}
