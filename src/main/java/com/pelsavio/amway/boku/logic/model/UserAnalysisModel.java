package com.pelsavio.amway.boku.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.pelsavio.amway.boku.logic.constant.VideoDBConstant;

/**
 * 用户行为记录: a server record method with its "k=v&k=v" parameters, kept until sent.
 */
@Table(name = VideoDBConstant.T_USER_ANALYSIS)
public class UserAnalysisModel extends Model {

    @Column(name = "method")
    private String method;
    @Column(name = "parameter")
    private String parameter;
    @Column(name = "ana_type")
    private String anaType;
    @Column(name = "local_time")
    private long local_time;

    public UserAnalysisModel() {
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setAnaType(String anaType) {
        this.anaType = anaType;
    }

    public void setLocal_time(long local_time) {
        this.local_time = local_time;
    }
}
