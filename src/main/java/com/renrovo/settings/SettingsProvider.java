/*
 * Keeps settings as string entries grouped into named sections, and fills them from Android raw
 * properties resources (optionally layered over a base resource), from properties text fetched
 * over HTTP, or by direct calls. pull and pullList copy a section's entries into the fields of new
 * settings objects by reflection, resolving "@type/name" values to Android resources and
 * converting them to boolean, int or String fields. push and pushList do the reverse, storing
 * every field of an object as a string. A class's section is its SettingsSection annotation name
 * or else its fully qualified class name, and list items use sections with a "[i]" suffix.
 * Properties keys map to section and entry by splitting at the last dot, and saveToProperties
 * joins them back the same way.
 */
package com.renrovo.settings;

import android.content.Context;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reflection.Reflector;
import com.renrovo.commons.reflection.SparseArray;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingsProvider implements ISettingsProvider
{
    //region private fields
    private ILogger logger = NullLogger.instance;
    private Context context;
    /**
     * Maps a section name to that section's entries, which map an entry name to its raw string
     * value.
     */
    private Map<String, Map<String, String>> values;
    //endregion

    //region constructors
    /** constructs an empty provider */
    public SettingsProvider(Context context)
    {
        this.context = context;
        // LinkedHashMap keeps sections in insertion order, and that order decides the order of
        // pullList items and of dump output.
        values = new LinkedHashMap<String, Map<String, String>>();
    }

    /** constructs an empty provider */
    public SettingsProvider(Context context, ILogger logger)
    {
        this(context);
        // The chained constructor runs first, so values exists before the default NullLogger is
        // replaced with the logger returned by getLogger.
        this.logger = logger.getLogger(this);
    }
    //endregion

    //region properties methods
    private static class PropertiesFieldInfo
    {
        /**
         * Splits at the last dot: "com.example.Net.port" gives section "com.example.Net" and name
         * "port", while "port" alone gives section "" and name "port".
         */
        public PropertiesFieldInfo(String fullName)
        {
            int i = fullName.lastIndexOf('.');
            if (i >= 0)
            {
                section = fullName.substring(0, i);
                name = fullName.substring(i + 1);
            }
            else
            {
                section = "";
                name = fullName;
            }
        }

        public PropertiesFieldInfo(String section, String name)
        {
            this.section = section;
            this.name = name;
        }

        /**
         * An empty section gives ".port", which the one-argument constructor splits back into
         * section "" and name "port", so keys round-trip.
         */
        @Override
        public String toString()
        {
            return section + "." + name;
        }

        public final String section;
        public final String name;
    }

    /**
     * Properties from resourceId are laid over those from baseResourceId, and the merged set then
     * becomes a provider.
     */
    public static SettingsProvider loadFromProperties(final Context context, final int resourceId, final int baseResourceId, final ILogger logger)
            throws Exception
    {
        Properties properties = loadPropertiesFromRawResource(context, resourceId, baseResourceId);
        return loadFromProperties(context, properties, logger);
    }

   public static SettingsProvider loadFromProperties(final Context context, final int resourceId, final int baseResourceId)
           throws Exception
    {
        Properties properties = loadPropertiesFromRawResource(context, resourceId, baseResourceId);
        return loadFromProperties(context, properties);
    }

    /**
     * Runs the fetch on a one-thread executor and blocks the caller until it ends; a failure
     * inside the task reaches the caller wrapped in ExecutionException by Future.get.
     */
    public static SettingsProvider loadFromUrl(final Context context, final String url, final ILogger logger) throws Exception
    {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try
        {
        return executor.submit(new Callable<SettingsProvider>() {
            @Override
            public SettingsProvider call() throws Exception {
                // When no text was fetched, the exception stored in the result is thrown, so no
                // provider is built from partial data.
                Exceptional<String> props = new HttpTextProvider().getContent(url);
                if (!props.hasValue())
                    throw props.exception();

                Properties properties = new Properties();
                properties.load(new StringReader(props.value()));

                return SettingsProvider.loadFromProperties(context, properties, logger);
            }
        }).get();
        }
        finally
        {
            // Runs on success and on failure, so the worker thread is always released.
            executor.shutdown();
        }
    }

    public static SettingsProvider loadFromProperties(final Context context, final int resourceId)
            throws Exception
    {
        // Passing 0 as the base id means that no base resource is loaded.
        Properties properties = loadPropertiesFromRawResource(context, resourceId, 0);
        return loadFromProperties(context, properties);
    }

    public static SettingsProvider loadFromProperties(final Context context, final int resourceId, final ILogger logger)
            throws Exception
    {
        // Passing 0 as the base id means that no base resource is loaded.
        Properties properties = loadPropertiesFromRawResource(context, resourceId, 0);
        return loadFromProperties(context, properties, logger);
    }

    private static Properties loadPropertiesFromRawResource(final Context context, final int resourceId, final int baseResourceId)
            throws Exception
    {
        // Any id of zero or less means that there is no base layer.
        if (baseResourceId <= 0)
            return loadPropertiesFromRawResource(context, resourceId);

        // The base is loaded first and the overlay second into the same Properties, so overlay
        // keys replace base keys and keys found only in the base remain: base a=1,b=2 with overlay
        // b=3 gives a=1,b=3.
        Properties properties = loadPropertiesFromRawResource(context, baseResourceId);
        fillPropertiesFromRawResource(properties, context, resourceId);
        return properties;
    }

    private static Properties loadPropertiesFromRawResource(final Context context, final int resourceId)
            throws Exception
    {
        Properties properties = new Properties();
        fillPropertiesFromRawResource(properties, context, resourceId);
        return properties;
    }

    private static Properties fillPropertiesFromRawResource(final Properties properties, final Context context, final int resourceId)
            throws Exception
    {
        // Any load failure is rethrown, and the stream is closed either way; a failure while
        // closing is ignored so it cannot hide the load result.
        InputStream input = null;
        try
        {
            input = context.getResources().openRawResource(resourceId);
            properties.load(input);
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            if (input != null)
                try { input.close(); } catch (Exception e2) {}
        }
        return properties;
    }

    /**
     * Each entry becomes a key of the form "section.name", the format that loadFromProperties
     * splits again.
     */
    public static Properties saveToProperties(final SettingsProvider provider)
    {
        Properties properties = new Properties();

        for (Map.Entry<String, Map<String, String>> section : provider.values.entrySet())
            for (Map.Entry<String, String> entry : section.getValue().entrySet())
            {
                PropertiesFieldInfo info = new PropertiesFieldInfo(section.getKey(), entry.getKey());
                properties.put(info.toString(), entry.getValue());
            }

        return properties;
    }

    public static SettingsProvider loadFromProperties(final Context context, final Properties properties)
            throws Exception
    {
        return loadFromProperties(context, properties, NullLogger.instance);
    }

    /**
     * Properties is a Hashtable, so its entries come in no set order, and sections are created in
     * that order, which then fixes pullList item order.
     */
    public static SettingsProvider loadFromProperties(final Context context, final Properties properties, final ILogger logger)
            throws Exception
    {
        SettingsProvider provider = new SettingsProvider(context, logger);

        for (Map.Entry<Object, Object> entry : properties.entrySet())
        {
            PropertiesFieldInfo fieldInfo = new PropertiesFieldInfo(entry.getKey().toString());
            // setAsString creates each section on its first entry, so every key yields a stored
            // entry.
            provider.setAsString(fieldInfo.section, fieldInfo.name, entry.getValue().toString());
        }

        return provider;
    }
    //endregion

    //region private methods
    // returns the section named 'sectionName', creating it if requested
    private Map<String, String> getSection(String sectionName, boolean createIfNeeded)
    {
        // Sections are only created on write paths; read paths pass false and get null for a
        // missing section.
        Map<String, String> section = values.get(sectionName);
        if ((section == null) && createIfNeeded)
        {
            section = new LinkedHashMap<String, String>();
            values.put(sectionName, section);
        }
        return section;
    }

    // returns the section name associated to a class
    private <T> String getSectionName(Class<T> type)
    {
        SettingsProvider.SettingsSection settingsSection = type.getAnnotation(ISettingsProvider.SettingsSection.class);
        // An annotation name takes precedence; without one the section is the class's fully
        // qualified name, such as "com.example.Net".
        if ((settingsSection != null) && (settingsSection.name() != null))
            return settingsSection.name();
        return type.getName();
    }

    // create a new instance of type 'type'
    private <T> T createSettingsInstance(Class<T> type)
    {
        try
        {
            // Needs a no-argument constructor that can be reached; any failure becomes an
            // unchecked exception that pull and pullList let through.
            return type.newInstance();
        }
        catch (Exception e)
        {
            throw new RuntimeException("cannot create instance of type '" + type.getName() + "'", e);
        }
    }

    // resolves '@type/name' references to resource values ('@@' escapes a literal '@'); null if resolution fails
    private Object checkAndReplacevalueId(String value)
    {
        Object result = value;
        // "@@" escapes the marker: "@@home" yields the literal "@home".
        if (value.startsWith("@@"))
            result = value.substring(1);
        else if (value.startsWith("@"))
        {
            String name = value.substring(1);
            // A lone "@", or a value with no single slash such as "@a/b/c", is kept as a plain
            // string.
            if (name.equals(""))
                return value;
            String[] parts = name.split("/");
            if (parts.length != 2)
                return value;
            String type = parts[0].toLowerCase();
            // The whole "type/name" text is passed as the name; the lower-cased type is passed
            // too.
            int id = context.getResources().getIdentifier(name, type, context.getPackageName());
            // Returning null makes internalPull skip the entry, so the field keeps its current
            // value.
            if (id <= 0)
            {
                logger.error("failed getting resource id from identifier name '" + name + "'");
                return null;
            }
            try
            {
                // string, bool and integer give the resource's value; layout and raw give the
                // numeric resource id as an Integer.
                if (type.equals("string"))
                    result = context.getResources().getString(id);
                else if (type.equals("bool"))
                    result = context.getResources().getBoolean(id);
                else if (type.equals("integer"))
                    result = context.getResources().getInteger(id);
                else if (type.equals("layout"))
                    result = id;
                else if (type.equals("raw"))
                    result = id;
                else
                {
                    logger.fail("failed getting string from definition '" + id + "' obtained from identifier name '" + name + "', unsupported identifier '" + type + "'");
                    result = null;
                }
            }
            catch (Exception e)
            {
                logger.fail("failed getting value from id '" + id + "' obtained from identifier name '" + name + "', exception: " + e);
                result = null;
            }
        }
        return result;
    }

    // converts a value to string, empty for null
    private static String convertToString(Object value)
    {
        return (value != null) ? value.toString() : "";
    }

    /**
     * A null value leaves the field untouched; a type mismatch is logged, and a field type other
     * than boolean, int or String throws, which internalPull catches and logs.
     */
    private void setValueToField(Object target, Object value, Reflector.FieldInfo fieldInfo)
            throws Exception
    {
        Class<?> fromType = (value == null) ? null : value.getClass();
        Class<?> targetType = fieldInfo.type;

        if (targetType.equals(boolean.class))
        {
            if (value != null)
            {
                if (fromType == boolean.class)
                    fieldInfo.original.setBoolean(target, (Boolean)value);
                else if (fromType == Boolean.class)
                    fieldInfo.original.setBoolean(target, (Boolean)value);
                else if (fromType == String.class)
                    fieldInfo.original.setBoolean(target, Boolean.parseBoolean((String)value));
                else
                    logger.error("cannot convert from '" + fromType + " to " + targetType);
            }
        }
        else if (targetType.equals(int.class))
        {
            if (value != null)
            {
                if (fromType == int.class)
                    fieldInfo.original.setInt(target, (Integer) value);
                else if (fromType == Integer.class)
                    fieldInfo.original.setInt(target, (Integer) value);
                else if (fromType == String.class)
                    fieldInfo.original.setInt(target, Integer.parseInt((String)value));
                else
                        logger.error("cannot convert from '" + fromType + " to " + targetType);
            }
        }
        else if (targetType.equals(String.class))
        {
            if (value != null)
                fieldInfo.original.set(target, value.toString());
        }
        else
            throw new UnsupportedOperationException("type '" + targetType + "' is not supported");
    }

    /**
     * Fills the given instance from one section's entries and returns it; a missing section leaves
     * the instance as it was.
     */
    private <T> T internalPull(T instance, Class<T> type, String sectionName)
    {
        Map<String, String> section = getSection(sectionName, false);

        logger.info("providing settings to class '" + type.getName() + "' section '" + sectionName + "'");
        if (section == null)
        {
            logger.warning("providing settings to class '" + type.getName() + "' section '" + sectionName + "' not found");
            return instance;
        }

        for (Map.Entry<String, String> entry : section.entrySet())
        {
            // Entries are matched to fields by name; an entry with no matching field is logged and
            // skipped, not thrown.
            Reflector.FieldInfo fieldInfo = Reflector.getField(type, entry.getKey());
            if (fieldInfo == null)
            {
                logger.error("failed to provide settings to class '" + type.getName() + "' section '" + sectionName + "' entry name '" + entry.getKey() + ", field not found");
                continue;
            }

            Object value = checkAndReplacevalueId(entry.getValue());
            if (value == null)
                continue;

            try
            {
                setValueToField(instance, value, fieldInfo);
            }
            catch (Exception exception)
            {
                logger.error("failed to provide settings to class '" + type.getName() + "' section '" + sectionName + "' entry name '" + fieldInfo.name + ", exception: " + exception);
            }
        }

        return instance;
    }

    /**
     * Writes each field from the Reflector lookup into the section, creating the section if needed
     * and replacing entries of the same name; fields that cannot be read are logged and skipped.
     */
    private <T> T internalPush(T instance, String sectionName)
    {
        Class<?> type = instance.getClass();
        Map<String, String> section = getSection(sectionName, true);

        logger.info("acquiring settings from class '" + type.getName() + "' section '" + sectionName + "'");

        SparseArray<Reflector.FieldInfo> list = Reflector.getAllFields(type);
        for (int i = 0; i < list.size(); i++)
        {
            Reflector.FieldInfo fieldInfo = list.get(list.keyAt(i));
            try
            {
                Object value = fieldInfo.original.get(instance);
                // A null field value is stored as "", so a later pull sets a String field to ""
                // and not to null.
                section.put(fieldInfo.name, convertToString(value));
                logger.verbose("acquiring settings entry name '" + fieldInfo.name + "' value '" + value + "'");
            }
            catch (Exception exception)
            {
                logger.error("failed to acquire settings from class '" + type.getName() + "' section '" + sectionName + "' entry name '" + fieldInfo.name + ", exception: " + exception);
            }
        }

        return instance;
    }
    //endregion

    //region advanced methods
    /** Advanced only: dumps the list of all settings */
    @Override
    public void dump()
    {
        logger.info("============= SETTINGS =============");

        for (Map.Entry<String, Map<String, String>> section : values.entrySet())
        {
            logger.info("+ SECTION: " + section.getKey());
            for (Map.Entry<String, String> entry : section.getValue().entrySet())
                logger.info(entry.getKey() + "=" + entry.getValue());
        }

        logger.info("=============== END ================");
    }

    /** Advanced only: gets values as string */
    @Override
    public String getAsString(String sectionName, String name)
    {
        // Returns null both when the section or the name is missing and when the stored value
        // itself is null.
        logger.verbose("getting section '" + sectionName + "' entry name '" + name + "'");

        Map<String, String> section = getSection(sectionName, false);
        if (section == null)
        {
            logger.error("failed getting section '" + sectionName + "', does not exist");
            return null;
        }

        if (!section.containsKey(name))
        {
            logger.error("failed getting name '" + name + "', does not exist in section '" + sectionName + "'");
            return null;
        }

        return section.get(name);
    }

    /** Advanced only: sets values as string */
    @Override
    public void setAsString(String sectionName, String name, String value)
    {
        logger.verbose("settings section '" + sectionName + "' entry name '" + name + "' value '" + value + "'");
        // Creates the section on demand, and an existing entry of the same name is replaced.
        getSection(sectionName, true).put(name, value);
    }
    //endregion

    //region public methods
    /** pulls values from providers into settings object 'type' and returns the new instance of T */
    @Override
    public <T> T pull(Class<T> type)
    {
        // The first item is the section named exactly after the class when it exists; with no
        // matching section a fresh default instance is returned.
        List<T> items = pullList(type);
        if (items.size() < 1)
            return createSettingsInstance(type);
        return items.get(0);
    }

    /** pushes values of T into the providers and returns 'instance' */
    @Override
    public <T> T push(T instance)
    {
        return internalPush(instance, getSectionName(instance.getClass()));
    }

    /** pulls values from providers into new instances of 'type', one per matching section, and returns them */
    @Override
    public <T> List<T> pullList(Class<T> type)
    {
        // A section matches when it equals the base name, or when it is the base name followed by
        // '[' and ends with ']'.
        String baseSectionName = getSectionName(type);
        int baseSectionNameLength = baseSectionName.length();

        List<T> result = new ArrayList<T>();
        for (String sectionName : values.keySet())
        {
            // A prefix check alone would also admit "com.example.NetExtra" for base
            // "com.example.Net"; the character checks below reject it.
            if (!sectionName.startsWith(baseSectionName))
                continue;

            if (sectionName.length() == baseSectionNameLength)
            {
                T instance = createSettingsInstance(type);
                internalPull(instance, type, sectionName);
                // The exact-name section is put at the front so that pull returns it before any
                // indexed item.
                result.add(0, instance);
            }
            else if ((sectionName.charAt(baseSectionNameLength) == '[')
                 && (sectionName.charAt(sectionName.length() - 1) == ']'))
            {
                // "com.example.Net[2]" matches; items are added in section order, not by the
                // number in brackets.
                T instance = createSettingsInstance(type);
                internalPull(instance, type, sectionName);
                result.add(instance);
            }
        }

        return result;
    }

    /** if a settings component is a list (section array), this method pushes it back into the provider */
    @Override
    public <T> List<T> pushList(List<T> list)
    {
        if (list.size() < 1)
            return list;
        // All items are stored under the first item's class section name, with indexes from zero
        // upward.
        String baseSectionName = getSectionName(list.get(0).getClass());

        for (int i = 0; i < list.size(); i++)
            internalPush(list.get(i), baseSectionName + "[" + i + "]");

        int stale = list.size();
        // Removes leftover indexed sections from a longer earlier list: after pushing 2 items,
        // "[2]", "[3]" and so on go until the first index that does not exist.
        while (values.remove(baseSectionName + "[" + stale + "]") != null)
            stale++;

        return list;
    }
    //endregion
}
