// Stand-in for the PickerView wheel (com.contrarywind, not served): told the index the wheel stopped on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
