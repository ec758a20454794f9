/*
 * Writes each message to standard output after a fixed prefix.
 */
package com.cyrovia.videoconverter.videoeditor.Commonclasses;

public class Loger {
    public static void print(String s) {
        System.out.println(">>>_" + s);
    }
}
