/*
 * Holds a response shape: a boolean flag, an Integer msg and a nested obj that carries a
 * personTopic and a deviceID, all read and written through plain getters and setters with no
 * checks.
 */
package com.cymevia.dtts.model;

public class YinShiZhuCE
{

    private boolean flag;
    /**
     * Boxed Integer, so it stays null until set, unlike flag, which defaults to false.
     */
    private Integer msg;
    private YinShiMessage obj;

    public boolean isFlag()
    {
        return flag;
    }

    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    public Integer getMsg()
    {
        return msg;
    }

    public void setMsg(Integer msg)
    {
        this.msg = msg;
    }

    public YinShiMessage getObj()
    {
        return obj;
    }

    public void setObj(YinShiMessage obj)
    {
        this.obj = obj;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing YinShiZhuCE instance.
     */
    public class YinShiMessage
    {
        private String personTopic;
        private String deviceID;

        public String getPersonTopic()
        {
            return personTopic;
        }

        public void setPersonTopic(String personTopic)
        {
            this.personTopic = personTopic;
        }


        public String getDeviceID()
        {
            return deviceID;
        }

        public void setDeviceID(String deviceID)
        {
            this.deviceID = deviceID;
        }
    }


}
