package com.qualatec.cloudbaby_p.util.bitmapcrop;

public class BitmapPiece {
}
