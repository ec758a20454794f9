package com.cyrovia.videoconverter.videoeditor.Commonclasses;

/**
 * Splashscreen keeps one as a field; the product list itself is fetched with Volley and read with
 * org.json.
 */
public class JSONParser {
}
