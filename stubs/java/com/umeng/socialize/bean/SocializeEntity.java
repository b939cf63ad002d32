/*
 * Stand-in for the Umeng social SDK's share entity, which no public registry serves; nothing reads it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
