package com.qualatec.cloudbaby_p.util.file;

public class FileDeleteUtil {
}
