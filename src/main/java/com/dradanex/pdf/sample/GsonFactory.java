package com.dradanex.pdf.sample;

public class GsonFactory {
    /**
     * The date pattern uses 24-hour HH, and MM for month versus mm for minute.
     */
    public static com.google.b.f createGson() {
        return new com.google.b.g()
                .a()
                .a("yyyy-MM-dd HH:mm:ss")
                .b();
    }
}
