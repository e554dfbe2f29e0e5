/*
 * Fixed identifiers for two special list entries, plus a message attribute key marking voice
 * calls.
 */
package com.solvetra.imutil;

public class Constant {
    public final static String NEW_FRIENDS_USERNAME = "item_new_friends";
    public final static String GROUP_USERNAME = "item_groups";
  
    /**
     * 环信message ext
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

}
