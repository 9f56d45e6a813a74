/*
 * Loads a list of objects from a JSON file in the app's private files directory. readFile turns
 * the file into text, and deserialize hands that text to Gson with a List<T> type built by
 * ListOfJson. deserializeCollection adds one retry for text ending in "}]}]". IO errors and parse
 * errors are caught and end in an empty list.
 */
package com.renrovo.android.offlinevideo.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SerializationHelper {
    public static final String TAG = "SerializationHelper";

    @NonNull
    private final Context context;

    public SerializationHelper(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    private <T> List<T> deserialize(@NonNull Class<T> targetType, @NonNull String jsonSource) {
        List<T> result = new ArrayList<>();
        try {
            Gson gson = new Gson();
            Collection<T> fromJsonList = gson.fromJson(jsonSource, new ListOfJson<>(targetType));
            if (fromJsonList != null) {
                result.addAll(fromJsonList);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error on deserialization!", e);
        }
        return result;
    }

    @NonNull
    private String readFile(@NonNull String filePath) {
        String ret;

        try {
            FileInputStream inputStream = context.openFileInput(filePath);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
                stringBuilder.append("\n");
            }

            ret = stringBuilder.toString();
            bufferedReader.close();
            inputStream.close();
        } catch (IOException e) {
            ret = "";
        }

        return ret;
    }

    public <T> List<T> deserializeCollection(@NonNull String jsonFilePath, @NonNull Class<T> targetType) {
        String jsonString = readFile(jsonFilePath).trim();
        List<T> result = deserialize(targetType, jsonString);
        // Retry case: an empty result whose text ends in "}]}]" loses its last two characters, so
        // "[{"a":1}]}]" becomes "[{"a":1}]" and is parsed again.
        if (result.isEmpty() && jsonString.endsWith("}]}]")) {
            jsonString = jsonString.substring(0, jsonString.length() - 2);
            result = deserialize(targetType, jsonString);
        }
        return result;
    }

    /**
     * Describes List<wrapped> to Gson at runtime, because the element class is only known as a
     * Class object; the owner type is null because List is a top-level type.
     */
    private static class ListOfJson<T> implements ParameterizedType {
        private Class<?> wrapped;

        ListOfJson(Class<T> wrapped) {
            this.wrapped = wrapped;
        }

        public Type[] getActualTypeArguments() {
            return new Type[]{ wrapped };
        }

        public Type getRawType() {
            return List.class;
        }

        public Type getOwnerType() {
            return null;
        }
    }

}
