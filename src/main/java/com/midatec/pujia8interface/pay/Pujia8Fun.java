/*
 * Single-method string callback, held in PayMessageUnity's static fields.
 */
package com.midatec.pujia8interface.pay;

public abstract class Pujia8Fun {
    abstract public void fun(String str);
}
