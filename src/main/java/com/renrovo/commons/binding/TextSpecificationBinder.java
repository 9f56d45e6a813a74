/*
 * Turns a text specification into binding associations. The parser splits the text into
 * specifications, and bind builds one request per specification holding the given source, target
 * and that specification. It then wraps each request, with both factories and the logger, in a new
 * BindingAssociation. The stored logger is the one getLogger returns for this instance, set in the
 * constructor.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.binding.interfaces.IBinder;
import com.renrovo.commons.binding.interfaces.IBindingAssociation;
import com.renrovo.commons.binding.interfaces.IBindingFactory;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;

import java.util.ArrayList;
import java.util.List;

public class TextSpecificationBinder implements IBinder {
    private ILogger logger;
    private IParser<List<BindingSpecification>> parser;
    private IBindingFactory sourceFactory;
    private IBindingFactory targetFactory;

    public TextSpecificationBinder(IParser<List<BindingSpecification>> parser, IBindingFactory sourceFactory,
                                   IBindingFactory targetFactory, ILogger logger) {
        this.parser = parser;
        this.sourceFactory = sourceFactory;
        this.targetFactory = targetFactory;
        this.setLogger(logger);
    }

    @Override
    public List<IBindingAssociation> bind(Object source, Object target, String text) {
        List<IBindingAssociation> associations = new ArrayList<>();
        // Produces one association per parsed specification, in parse order, so an empty parse
        // yields an empty list.
        for (BindingSpecification specification : parser.parse(text)) {
            BindingRequest request = new BindingRequest();
            request.Source = source;
            request.Target = target;
            request.Specification = specification;
            logger.debug("Creating full binding for " + source + " " + target);
            associations.add(new BindingAssociation(request, sourceFactory, targetFactory, logger));
        }
        return associations;
    }

    @Override
    public void setLogger(ILogger logger) {
        // Stores the logger derived for this instance rather than the one passed in, so the debug
        // lines in bind go through it.
        this.logger = logger.getLogger(this);
    }
}
