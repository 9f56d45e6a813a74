package com.renrovo.android.offlinevideo;

public final class R
{
    private R()
    {

    }

    public static final class string
    {
        public static final int app_name = 2131951656;

        private string()
        {

        }

    }

    public static final class raw
    {
        public static final int vocabulary = 2131886098;
        public static final int settings_offline = 2131886093;

        private raw()
        {

        }

    }

}
