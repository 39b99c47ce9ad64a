/*
 * Pairs a count with a list of BranchBankManager entries; the two are set independently, so count
 * need not match the list size.
 */
package com.o2o.customer.bean.response;

import java.util.List;

public class BranchBankReponse {

    private int count;

    private List<BranchBankManager> managerList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<BranchBankManager> getManagerList() {
        return managerList;
    }

    public void setManagerList(List<BranchBankManager> managerList) {
        this.managerList = managerList;
    }
}
