/*
 * FragmentActivity base that fixes a three-step setup order and offers shared helpers: reading the
 * cached user profile from SharedPreferences, wrapping a request entity as JSON and DES-encrypting
 * it, and launching activities by class.
 */
package com.o2o.customer.framework;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.o2o.customer.bean.Person;
import com.o2o.customer.utils.EncodeUtils;
import com.o2o.customer.utils.JniManager;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class DCFragBaseActivity extends FragmentActivity
        implements View.OnClickListener {

    public abstract void findView();

    public abstract void setListener();

    public abstract void getData();

    /**
     * Runs the subclass steps in order, so listeners are attached only after views are found, and
     * data loads last.
     */
    public void init() {
        findView();
        setListener();
        getData();
    }

    /**
     * 解析缓存的信息
     */
    public Person getUserInfo() {

        // Returns null when nothing is stored under "userInfo"; otherwise Gson rebuilds the Person
        // from the cached JSON.
        Person user = null;
        SharedPreferences sp = SharePreferencesUtils.getUserInfoSp(this);
        String info = sp.getString("userInfo", "");
        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            user = gson.fromJson(info, Person.class);
        }
        return user;
    }

    /**
     * Wraps the entity under "content", then DES-encrypts that JSON with the key from JniManager;
     * any exception is printed and null is returned.
     */
    protected String DESPackageEntity(Object entity) {

        try {
            String sendContents = entity2Json(entity);

            JniManager jniManager = new JniManager();
            String psw = jniManager.getVerificationPass();
            return EncodeUtils.encryptDES(sendContents, psw);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    protected String entity2Json(Object entity) {
        // For example, the string "a" becomes {"content":"a"}.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("content", entity);
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    protected void startActivity(Class<?> pClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivity(Class<?> pClass) {
        startActivity(pClass, null);
    }
}
