package com.melbetro.p.utils;

import java.util.LinkedList;

public class htmlCrawler {


    //hier wird der html-String durchsucht und alle zwichen <p>Text</p> stehenden Texte in einer LinkedList gespeichert
    public static LinkedList<String> getNewsFromHTML(final String string) {
        LinkedList<String> list = new LinkedList<String>();
        // Starts at -3 so that the first search, at index + 3, begins at 0.
        int index = -3;
        int index1;
        int index2;
        // The search resumes just after the previous "<p>", not after its "</p>".
        while ((index = string.indexOf("<p>", index + 3)) > -1) {
            index1 = index + 3;
            index2 = string.indexOf("</p>", index1);
            // Stops at the first "<p>" with no later "</p>". Texts found before it are kept.
            if (index1 > 0 && index2 > -1 && index2 < string.length())
                list.add(string.substring(index1, index2));
            else
                break;
        }
        return list;
    }

    //gibt String getrennt durch ein § zurück
    public static String getNewsFromHTMLString(final String string){
        return getNewsFromHTMLString(getNewsFromHTML(string));
    }

    //gibt String getrennt durch ein § zurück
    public static String getNewsFromHTMLString(final LinkedList<String> list){
        StringBuilder b = new StringBuilder();
        for (String s : list){
            b.append(s).append("§");
        }
        String s = b.toString();
        if (s.isEmpty())
            return s;
        // Drops the trailing separator: ["a","b"] gives "a§b§", which is returned as "a§b".
        return s.substring(0,s.length() -1);
    }

}
