package unnamed;

import com.bribetec.j2me.os.J2meMidlet;

//游戏入口文件
public class MachineDungeon extends J2meMidlet {

}
