package com.teltavia.bishan.fragement;

import com.teltavia.bishan.activity.BaseFragement;

public class ConvenienceFragment extends BaseFragement {

}
