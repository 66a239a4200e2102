package com.qualatec.zbar;

public interface AlbumAction {
}
