/*
 * Holds the session in static fields that every screen reads and writes; there is no instance.
 * DevicesActivity and ConnectedActivity fill in the device fields, the browsing screens set
 * Directory, and fileContents combines them into file links.
 */
package com.cyleto.easycloudwd.cloud;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

// The session's settings and state, shared by every screen
public class ServiceInformationCls {
    // the device's address: "/" + host on the local network, its DNS name remotely
    public static String IpAddress = "";
    // the opened path on the device, "/share/folder"
    public static String Directory = "";
    public static String device_user_id = "";
    public static String device_user_auth_code = "";
    /**
     * True for a device on the local network, which means http with the "/"-prefixed host instead
     * of https.
     */
    public static boolean isLocal = false;
    public static String cloudPortType = "";
    public static String http_port = "80";
    public static String https_port = "443";
    public static String audioFileName = "";
    public static List<String> AudioSongs = new ArrayList<String>();
    // the movie database
    public static String web_address = "https://api.themoviedb.org";
    public static String version_num = "3";
    public static String api_key = "";
    public static int sectionCount = 0;
    public static boolean isBindView = false;
    // the cloud login
    public static String UserId = "";
    public static String password = "";

    // the device's link to a file of the opened folder; tnType names a thumbnail's size, or is null
    public static String fileContents(String name, String tnType) {
        // Encodes the folder but keeps its slashes, and encodes the name completely: in /share/My
        // Docs, "a b.pdf" becomes /share/My%20Docs/a%20b.pdf. The link always uses API 2.7 and no
        // port, whatever cloudPortType or the port fields hold.
        return (isLocal ? "http:/" : "https://") + IpAddress + "/api/2.7/rest/file_contents"
                + Uri.encode(Directory, "/") + "/" + Uri.encode(name) + "?format=json"
                + (tnType == null ? "" : "&tn_type=" + tnType)
                + "&device_user_id=" + device_user_id + "&device_user_auth_code=" + device_user_auth_code;
    }
}
