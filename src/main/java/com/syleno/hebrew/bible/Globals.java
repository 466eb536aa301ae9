/*
 * Application subclass that holds process-wide state: the chosen section, book and chapter indices
 * and two flags, which the activities read and set. onCreate stores the instance in a static
 * field, so getContext works from any class once the application has been created.
 */
package com.syleno.hebrew.bible;

import android.app.Application;
import android.content.Context;

public class Globals extends Application {
    private boolean bool_search, bool_display;
    private int chosenSection;
    private int chosenBook;
    private int chosenChapter;
    /**
     * Set only in onCreate; getContext dereferences it, so calling getContext before that would
     * fail.
     */
    private static Application instance;

    @Override
    public void onCreate () {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public boolean getBoolSearch() {
        return this.bool_search;
    }
    public void setBoolSearch(boolean b) {
        this.bool_search = b;
    }

    public boolean getBoolDisplay() {
        return this.bool_display;
    }
    public void setBoolDisplay(boolean b) {
        this.bool_display = b;
    }

    public int getChosenSection() {
        return this.chosenSection;
    }
    public void setChosenSection(int c) {
        this.chosenSection = c;
    }

    public int getChosenBook() {
        return this.chosenBook;
    }
    public void setChosenBook(int c) {
        this.chosenBook = c;
    }

    public int getChosenChapter() {
        return this.chosenChapter;
    }
    public void setChosenChapter(int c) {
        this.chosenChapter = c;
    }
}
