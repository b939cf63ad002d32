/*
 * Stand-in for the Umeng social SDK's share platforms, which no public registry serves. The app
 * shares through the platform's send intent, so there is one target.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    GENERIC
}
