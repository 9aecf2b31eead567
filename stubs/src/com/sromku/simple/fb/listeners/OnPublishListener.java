// Stand-in for SimpleFacebook (not served by any registry): told how a publish went.
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {

    public void onFail(String reason) {
    }
}
