/*
 * Holds one public, mutable static base URL string shared across the app.
 */
package com.lorsano.visitormanagement.Configuration;

public class Configuration {
    public static String BASE_URL = "https://backend.example/vms/";
}
