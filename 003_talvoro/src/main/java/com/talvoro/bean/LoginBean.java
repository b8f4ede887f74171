/*
 * Holds a login result that can be serialized: an integer rt, a ticket string and a nested
 * PersonInfo of profile strings. Fields are public, so callers may read them directly or through
 * the accessors.
 */
package com.talvoro.bean;

import java.io.Serializable;

public class LoginBean implements Serializable{
    /**
     * Java serialization checks this value on read, so changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public int rt;
    public String ticket;
    /**
     * There is no accessor for this field. Serializing a LoginBean also serializes this object
     * when it is non-null, which is why PersonInfo implements Serializable.
     */
    public PersonInfo personInfo;

    public int getRt() {
        return rt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Only displayPhoto and telephoneNumber have accessors. Every other field is reached directly.
     */
    public static class PersonInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String systemTime;
        public String origo;
        public String birthday;
        public String userPassword;
        public String postalCode;
        public String sex;
        public String telephoneNumber;
        public String degree;
        public String ip;
        public String emailAddr;
        public String uuid;
        public String status;
        public String postalAddress;
        public String interest;
        public String idNumber;
        public String loginName;
        public String displayName;

        public String nickname;

        public String description;
        public String displayPhoto;

        public String getDisplayPhoto() {
            return displayPhoto;
        }

        public void setDisplayPhoto(String displayPhoto) {
            this.displayPhoto = displayPhoto;
        }
        public String getTelephoneNumber() {
            return telephoneNumber;
        }

        public void setTelephoneNumber(String telephoneNumber) {
            this.telephoneNumber = telephoneNumber;
        }
    }

}
