package com.qualatec.cloudbaby_p.util;

public class ZipUtil {
}
