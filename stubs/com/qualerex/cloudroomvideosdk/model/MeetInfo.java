/*
 * Stand-in for the video SDK's model classes (com.qualerex.cloudroomvideosdk.model), which no
 * registry serves: a meeting's details.
 */
package com.qualerex.cloudroomvideosdk.model;

public class MeetInfo {
    public int ID;
    public String pswd;
    public String pubMeetUrl;
    public String subject;
    public String hostPswd;
}
