/*
 * Serializable holder for three flags, created with delay and reconnect off and the version check
 * on; toString prints them after the instance's hex hash code, as in <hash delay:false
 * reconnect:false checkVersion:true>.
 */
package com.galsario.remote.bean;

import java.io.Serializable;

public class ServerStatusBean implements Serializable {

    static final long serialVersionUID = 1L;
    
    public boolean bNeedDelay = false;
    public boolean bNeedReconnect = false;
    public boolean bNeedChkVersion = true;
    
    public String toString() {
        StringBuffer v = new StringBuffer();
        v.append("<").append(Integer.toHexString(hashCode()));
        v.append(" delay:"+bNeedDelay);
        v.append(" reconnect:"+bNeedReconnect);
        v.append(" checkVersion:"+bNeedChkVersion);
        v.append(">");

        return v.toString();
    } // toString()
}
