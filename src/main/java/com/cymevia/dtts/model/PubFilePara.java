/*
 * Mutable parameter bag whose public fields start with preset defaults for ids, names, paths,
 * topic, server endpoint, mode codes and device details. Callers overwrite the fields directly
 * before use. toString is the only behaviour and renders every field in declaration order.
 */
package com.cymevia.dtts.model;

public class PubFilePara {
    /**
     * Fields have no access control or validation, so any caller may write any value, including
     * null strings.
     */
    public String id = "12345789";
    public String user_name = "匿名";
    public String channel_id = "1";
    public int user_type = 0;
    public int client_type = 1;
    public String portrait_path = "/home";
    public int qos = 1;
    public boolean quiet = false;
    public boolean retain = false;
    public String file_path = "/storage/emulated/0/1.amr";
    public String message = "xxxx";
    public String server_ip = "10.1.6.56";
    public int server_port = 1883;
    public String topic = "1/2";
    public int sender_type = 1;
    public int trans_mode = 1;
    public int file_type = 1; // 文件类型
    public int audio_play_time = 3; // 音频播放时间
    public int chat_mode = 3;
    public String toUserID = "kka";
    public int product_type = 1; //产品类型
    public String product_id = "lcc";
    public String brand = "小米";
    public String phone_type  = "android";

    /**
     * Strings are wrapped in single quotes, while numbers and booleans are printed bare. A null
     * string shows as 'null' because string concatenation turns null into that text; for example,
     * a user_name set to null renders as user_name='null'. Quotes or commas inside a value are not
     * escaped, so the output is meant for reading, not parsing.
     */
    @Override
    public String toString() {
        return "PubFilePara{" +
                "id='" + id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", user_type=" + user_type +
                ", client_type=" + client_type +
                ", portrait_path='" + portrait_path + '\'' +
                ", qos=" + qos +
                ", quiet=" + quiet +
                ", retain=" + retain +
                ", file_path='" + file_path + '\'' +
                ", message='" + message + '\'' +
                ", server_ip='" + server_ip + '\'' +
                ", server_port=" + server_port +
                ", topic='" + topic + '\'' +
                ", sender_type=" + sender_type +
                ", trans_mode=" + trans_mode +
                ", file_type=" + file_type +
                ", audio_play_time=" + audio_play_time +
                ", chat_mode=" + chat_mode +
                ", toUserID='" + toUserID + '\'' +
                ", product_type=" + product_type +
                ", product_id='" + product_id + '\'' +
                ", brand='" + brand + '\'' +
                ", phone_type='" + phone_type + '\'' +
                '}';
    }
}
