/*
 * Plain serializable bean for one delivery address, with a getter and setter for each field and no
 * checks. Equality is identity. The fixed serialVersionUID keeps stored copies readable as long as
 * the fields stay compatible.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.io.Serializable;

/**
 * 收货地址实体(GetAddress返回的一行),由PutList存入本地
 */
public class Address implements Serializable {
    /**
     * Changing this value makes previously stored objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;      /*收货人*/
    private String phone;     /*手机号*/
    private String place;     /*省-市-区*/
    private String address;   /*详细地址*/
    /**
     * Held as a string rather than a boolean, so compare it with "1".
     */
    private String isDefault; /*"1"为默认地址*/

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
