package com.cymevia.dtts.model;

/**
 * Plain holder for a message text and a long time value; nothing is validated or defaulted.
 */
public class XitongMessage
{

    private String messae;
    private long time;

    public String getMessae()
    {
        return messae;
    }

    public void setMessae(String messae)
    {
        this.messae = messae;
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
