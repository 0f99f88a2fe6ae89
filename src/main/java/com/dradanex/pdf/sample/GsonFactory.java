/*
 * Builds a Gson that reads and writes dates as "yyyy-MM-dd HH:mm:ss".
 */
package com.dradanex.pdf.sample;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {
    public static Gson createGson() {
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }
}
