/*
 * Mutable parameter bag whose public fields start with preset defaults for an id, a server
 * endpoint, keepalive, qos, session flags, a topic, a file path and product details. toString
 * renders all of them.
 */
package com.cymevia.dtts.model;

import java.util.Arrays;

public class SubPara {
    public String id = "123456";
    /**
     * It has no initializer, so it is 0 until assigned; asInp is likewise null.
     */
    public int client_type;
    public String server_ip = "203.0.113.10";
    public int server_port = 1883;
    public int keepalive = 60;
    public int qos = 1;
    public boolean clean_session = false;
    public boolean quiet = true;
    public String topic = "1/1";
    public String file_path = "/home";
    public String[] asInp;
    public int product_type = 1;
    public String product_id = "123";

    /**
     * asInp is printed last, out of declaration order, through Arrays.toString, which gives null
     * for an unset array and [a, b] for a two-element one.
     */
    @Override
    public String toString() {
        return "SubPara{" +
                "id='" + id + '\'' +
                ", client_type=" + client_type +
                ", server_ip='" + server_ip + '\'' +
                ", server_port=" + server_port +
                ", keepalive=" + keepalive +
                ", qos=" + qos +
                ", clean_session=" + clean_session +
                ", quiet=" + quiet +
                ", topic='" + topic + '\'' +
                ", file_path='" + file_path + '\'' +
                ", product_type=" + product_type +
                ", product_id='" + product_id + '\'' +
                ", asInp=" + Arrays.toString(asInp) +
                '}';
    }
}
