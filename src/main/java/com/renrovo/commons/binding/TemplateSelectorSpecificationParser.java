/*
 * Turns one text specification such as "[Default] : @layout/name" into a
 * TemplateSelectorSpecification, which pairs a predicate over an (Integer, Object) pair with a
 * layout resource id. parse tries the Class, Value, Default and equation forms in that order and
 * returns the first that builds, so the catch-all bracket form goes last. Layout names are
 * resolved through the Context's resources. Regexes and equations are compiled once here and
 * captured by the returned predicates.
 */
package com.renrovo.commons.binding;

import android.content.Context;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.equations.Equation;
import com.renrovo.commons.equations.Evaluator;
import com.renrovo.commons.equations.natural.NaturalsEquationParser;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.commons.reflection.Reflector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

public class TemplateSelectorSpecificationParser implements IParser<TemplateSelectorSpecification> {

    private Context context;
    private ILogger logger = NullLogger.instance;

    private static final Pattern classPattern = Pattern.compile("\\s*\\[Class\\((?<classarg>[A-Za-z0-9._]*)\\)\\s*~\\s*(?<pattern>.*)\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");
    /**
     * Same shape as the Class form, but the regex is applied to a property value's text.
     */
    private static final Pattern valuePattern = Pattern.compile("\\s*\\[Value\\((?<valuearg>[A-Za-z0-9._]*)\\)\\s*~\\s*(?<pattern>.*)\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");
    private static final Pattern defaultPattern = Pattern.compile("\\s*\\[Default\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");
    /**
     * Accepts any bracketed text, so it would also match the Class, Value and Default forms; for
     * that reason parse tries it last.
     */
    private static final Pattern indexPattern = Pattern.compile("\\s*\\[(?<equation>.*)\\]\\s*:\\s*@layout/(?<layout>[A-Za-z0-9_]+)\\s*");

    public TemplateSelectorSpecificationParser(Context context, ILogger logger) {
        this.context = context;
        this.logger = logger.getLogger(this);
    }

    /**
     * Shared predicate for default specifications, which TemplateSelector selects without calling
     * their matcher.
     */
    private static Predicate<Tuple.Pair<Integer, Object>> alwaysTrue = new Predicate<Tuple.Pair<Integer, Object>>() {
        @Override
        public Boolean invoke(Tuple.Pair<Integer, Object> p) {
            return true;
        }
    };

    private static Predicate<Tuple.Pair<Integer, Object>> classCheckPredicate(final String path, final Pattern sec) {
        return new Predicate<Tuple.Pair<Integer, Object>>() {
            private String[] splits = path.split("\\.");

            @Override
            public Boolean invoke(Tuple.Pair<Integer, Object> p) {
                // An empty path splits to a single empty string, so this branch tests the item's
                // own class name. A null pair or a null item gives false.
                if (p == null || splits.length < 1 || splits[0].equals("")) {
                    return p != null && p.getSecondValue() != null ? sec.matcher(p.getSecondValue().getClass().getName()).matches() : false;
                }

                Object obj = p.getSecondValue();
                if (obj == null) {
                    return false;
                }
                // Walks the dotted path one property at a time; for example, "owner.address" reads
                // owner and then its address. A null step or an unreadable property stops with
                // false, and only the last value's class name is matched.
                for (String s : splits) {
                    Reflector.PropertyInfo prop = Reflector.getProperty(obj.getClass(), s);
                    if (prop.canRead) {
                        obj = prop.getValue(obj);
                        if (obj == null) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

                return sec.matcher(obj.getClass().getName()).matches();
            }
        };
    }

    private static Predicate<Tuple.Pair<Integer, Object>> equationCheckPredicate(final Equation<Integer> equation) {
        return new Predicate<Tuple.Pair<Integer, Object>>() {
            // Binds the pair's first value as the only equation variable, Index.
            private Map<String, Integer> var(Integer v) {
                Map<String, Integer> map = new HashMap<String, Integer>();
                map.put("Index", v);
                return map;
            }

            @Override
            public Boolean invoke(Tuple.Pair<Integer, Object> p) {
                return p != null && p.getFirstValue() != null && Evaluator.isEquationSatisfied(var(p.getFirstValue()), equation);
            }
        };
    }

    private static Predicate<Tuple.Pair<Integer, Object>> valueCheckPredicate(final String path, final Pattern sec) {
        return new Predicate<Tuple.Pair<Integer, Object>>() {

            @Override
            public Boolean invoke(Tuple.Pair<Integer, Object> p) {
                if (p == null) return false;
                // The path is resolved on the item by Reflector, and the regex is tested against
                // the result's toString.
                Object res = Reflector.getValue(p.getSecondValue(), path);

                if (res == null) return false;

                return sec.matcher(res.toString()).matches();
            }
        };
    }

    private Equation<Integer> equationFromString(String data) {
        NaturalsEquationParser parser = new NaturalsEquationParser(logger);

        return parser.parse(data);
    }

    private int layoutFromString(String data) {
        // Android returns 0 for an unknown layout name, which is the same id TemplateSelector
        // returns when nothing matches.
        return context.getResources().getIdentifier(data, "layout", context.getPackageName());
    }

    /**
     * A PatternSyntaxException is logged and turned into null, which makes the calling tryHandle
     * method fail.
     */
    private Pattern patternInstanceFromString(String data) {
        try {
            return Pattern.compile(data);
        } catch (PatternSyntaxException exc) {
            logger.error("invalid specification pattern");
        }
        return null;
    }

    /**
     * Each tryHandle method yields null when its form doesn't match or when its regex or equation
     * fails to build. A Class spec with a bad regex therefore falls through to the later forms and
     * finally to the equation form.
     */
    private TemplateSelectorSpecification tryHandleClass(String data) {
        Matcher m = classPattern.matcher(data);
        if (!m.matches()) {
            return null;
        }

        int layout = layoutFromString(m.group("layout"));
        Pattern spec = patternInstanceFromString(m.group("pattern"));
        if (spec == null) {
            return null;
        }

        return new TemplateSelectorSpecification(classCheckPredicate(m.group("classarg"), spec), layout, false);
    }

    private TemplateSelectorSpecification tryHandleDefault(String data) {
        Matcher m = defaultPattern.matcher(data);
        if (!m.matches()) {
            return null;
        }

        int layout = layoutFromString(m.group("layout"));

        return new TemplateSelectorSpecification(alwaysTrue, layout, true);
    }

    private TemplateSelectorSpecification tryHandleEquation(String data) {
        Matcher m = indexPattern.matcher(data);
        if (!m.matches()) {
            return null;
        }

        int layout = layoutFromString(m.group("layout"));
        Equation<Integer> equation = equationFromString(m.group("equation"));
        if (equation == null) {
            return null;
        }

        return new TemplateSelectorSpecification(equationCheckPredicate(equation), layout, false);
    }

    private TemplateSelectorSpecification tryHandleValue(String data) {
        Matcher m = valuePattern.matcher(data);
        if (!m.matches()) {
            return null;
        }

        int layout = layoutFromString(m.group("layout"));
        Pattern spec = patternInstanceFromString(m.group("pattern"));
        if (spec == null) {
            return null;
        }

        return new TemplateSelectorSpecification(valueCheckPredicate(m.group("valuearg"), spec), layout, false);
    }

    @Override
    public TemplateSelectorSpecification parse(String data) {
        TemplateSelectorSpecification ret;

        ret = tryHandleClass(data);
        if (ret != null) {
            return ret;
        }

        logger.info("parsing specification: " + data);

        ret = tryHandleValue(data);
        if (ret != null) {
            return ret;
        }

        ret = tryHandleDefault(data);
        if (ret != null) {
            return ret;
        }

        ret = tryHandleEquation(data);
        if (ret != null) {
            return ret;
        }

       // Reached only when all four forms have failed; the list parser then returns null for the
       // whole list.
       logger.error("failed parsing template selector");
       return null;
    }
}
