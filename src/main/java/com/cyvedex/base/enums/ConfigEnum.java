package com.cyvedex.base.enums;

/**
 * Config keys shared by the modules; the constant's name is the key.
 */
public enum ConfigEnum {
    /**
     * "1" registration is open, "0" closed.
     */
    open_register,
    /**
     * "1" members must be verified, "0" not.
     */
    is_need_audit,
    /**
     * The status a new alumni record starts in: "follow-member" (default), "pass" or "wait-audit".
     */
    contact_initial_status
}
