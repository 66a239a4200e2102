package com.qualatec.cloudbaby_p.vo;

public class Book {
}
