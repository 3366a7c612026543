// Stand-in for the image slider library (com.smarteist.autoimageslider, not to be had here).
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
