/*
 * Holds a message string and a long time value through plain getters and setters, with no logic of
 * its own.
 */
package com.cymevia.dtts.model;

public class XitongMessage
{

    private String message;
    private long time;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }
}
