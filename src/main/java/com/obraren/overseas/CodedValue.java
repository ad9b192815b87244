/*
 * Generic holder that pairs an integer code with an optional payload of any type; setters can
 * change both fields.
 */
package com.obraren.overseas;

public class CodedValue<T> {
    
    protected int whatCode;
    protected T data;

    public void setWhatCode(int whatCode) {
        this.whatCode = whatCode;
    }

    public int getWhatCode() {
        return whatCode;
    }

    public CodedValue(int whatCode) {
        // Leaves data null when only a code is given.
        this(whatCode, null);
    }

    public T getData() {
        return data;
    }

    public CodedValue(int whatCode, T data) {
        this.whatCode = whatCode;
        this.data = data;
    }

    public void setData(T data) {
        this.data = data;
    }
    
    public CodedValue() {
        
    }
}
