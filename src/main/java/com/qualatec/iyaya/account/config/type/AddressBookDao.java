package com.qualatec.iyaya.account.config.type;

public class AddressBookDao {
}
