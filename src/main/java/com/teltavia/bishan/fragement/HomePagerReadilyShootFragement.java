package com.teltavia.bishan.fragement;

import com.teltavia.bishan.activity.BaseFragement;

public class HomePagerReadilyShootFragement extends BaseFragement {

}
