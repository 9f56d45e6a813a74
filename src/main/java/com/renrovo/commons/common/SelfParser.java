/*
 * Identity parser returning the input string unchanged, exposed through one shared instance.
 */
package com.renrovo.commons.common;

public class SelfParser implements IParser<String> {

    public static final IParser<String> instance = new SelfParser();

    @Override
    public String parse(final String str) {
        return str;
    }

}
