/*
 * On each timer tick, every fourth tick asks the panel to check KVM focus. It then advances the
 * shared syncCounter and redraws the keyboard only when the key state changed.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyTimerActionListener implements ActionListener {
private static int count=0;

    public MyKeyboardPanel sender;

    public MyTimerActionListener(MyKeyboardPanel sender) {
        this.sender = sender;
    }

    @Override
    public void actionPerformed(ActionEvent activity) {
    	// count is static, so all instances share one cycle: the call happens on ticks 4, 8, 12
    	// and so on.
    	if(count>2){
    		count=0;
    		sender.KVMhasFocus();
    	}
    	else{
    		count++;
    	}

	// Values under 100 reset to 0; from 100 the counter climbs and resets at 105.
	if(++MyKeyboardPanel.syncCounter>=100){
	    if(MyKeyboardPanel.syncCounter>=105)
		 MyKeyboardPanel.syncCounter = 0;
	}else
		 MyKeyboardPanel.syncCounter = 0;
    
	
        sender.checkDarkKey();
        int nKeyState = sender.DescribeKeyState();

        if (nKeyState != sender.cCurrentKeyState) {
            Graphics g = sender.getGraphics();
            
            //update cCurrentKeyState
            sender.cCurrentKeyState = nKeyState;
            if (g != null) {
                sender.drawKeyboard(sender.m_nLanguage, g);
                
		g.dispose();
            }
        }
    }
}
