package com.qualatec.iyaya.data;

public class GlobalDatabaseHelper {
}
