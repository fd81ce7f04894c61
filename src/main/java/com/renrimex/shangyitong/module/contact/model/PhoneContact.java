/*
 * Holds one phone contact for selection: name, phone, member id, picture path, a sort key for
 * ordering and section headers, a selected flag and a parent department id. getPhone and toString
 * remove spaces from the phone, and toString builds a JSON-style object by string concatenation.
 * sortKey starts null and must be set before ContactNameComparator or PhoneContactAdapter read it.
 */
package com.renrimex.shangyitong.module.contact.model;

import java.io.Serializable;

public class PhoneContact implements Serializable
{
    private String sortKey;
    private String name;
    private String phone;
    private int memberId;
    private boolean selected;

    private String picturePath;

    /**
     * Defaults to 0; the value -1 makes toString write an empty string for this key.
     */
    private int parentDepartmentId;

    /**
     * sortKey, selected and parentDepartmentId keep their defaults (null, false, 0) until their
     * setters are called.
     */
    public PhoneContact(String name, String phone, int memberId, String picturePath)
    {
        this.name = name;
        this.phone = phone;
        this.memberId = memberId;
        this.picturePath = picturePath;
    }

    public int getParentDepartmentId()
    {
        return parentDepartmentId;
    }


    public void setParentDepartmentId(int parentDepartmentId)
    {
        this.parentDepartmentId = parentDepartmentId;
    }


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhone()
    {
        // Spaces are removed on each read, so "138 0000 0000" comes back as "13800000000". A null
        // phone throws NullPointerException here.
        return phone.replace(" ", "");
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public String getSortKey()
    {
        return sortKey;
    }

    public void setSortKey(String sortKey)
    {
        this.sortKey = sortKey;
    }

    public String getPicturePath()
    {
        return picturePath;
    }

    public void setPicturePath(String picturePath)
    {
        this.picturePath = picturePath;
    }

    public int getMemberId()
    {
        return memberId;
    }

    public void setMemberId(int memberId)
    {
        this.memberId = memberId;
    }


    @Override
    public String toString()
    {
        // Both branches quote every value except picturePath, so memberId 5 is written as "5". The
        // only difference is that -1 becomes an empty string for parentDepartmentId.
        if (parentDepartmentId == -1)
        {
            // A null picturePath is written as a JSON null.
            return "{\"name\":\"" + name + "\",\"phone\":\"" + phone.replace(" ", "") + "\",\"memberId\":\"" + memberId + "\",\"picturePath\":" + (picturePath == null ? "null" : "\"" + picturePath + "\"") + ",\"parentDepartmentId\":\"" + "" + "\"}";
        }
        else
        {
            return "{\"name\":\"" + name + "\",\"phone\":\"" + phone.replace(" ", "") + "\",\"memberId\":\"" + memberId + "\",\"picturePath\":" + (picturePath == null ? "null" : "\"" + picturePath + "\"") + ",\"parentDepartmentId\":\"" + parentDepartmentId + "\"}";
        }

    }
}
