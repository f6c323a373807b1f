/*
 * Abstract Spring FactoryBean base for Binder implementations that keeps a binder name subclasses
 * can read while building their Binder.
 */
package cn.com.talrevex.application.boot.stream.binder;

import org.springframework.beans.factory.FactoryBean;

/**
 * binder的工厂类,用于为它的子类提供初始化信息
 */
public abstract class BinderFactoryBean<T extends Binder> implements FactoryBean<T> {

    private String binderName;

    public String getBinderName() {
        return binderName;
    }

    public void setBinderName(String binderName) {
        this.binderName = binderName;
    }
}
