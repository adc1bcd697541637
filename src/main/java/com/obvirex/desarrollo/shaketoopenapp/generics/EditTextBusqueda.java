/*
 * Search text field: a search icon sits on the left, and a clear icon appears on the right only
 * while the field holds text. The constructor fixes the mode strings and icon drawables that its
 * three listeners share. The editor-action listener consumes Enter key-down events, the touch
 * listener clears the text when the clear icon is tapped, and the text watcher updates the right
 * icon and cuts input longer than 100 characters.
 */
package com.obvirex.desarrollo.shaketoopenapp.generics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirex.desarrollo.shaketoopenapp.R;

public class EditTextBusqueda extends EditText {

    /**
     * Longest text kept; afterTextChanged trims anything longer back to this length.
     */
    private static final int MAX_LENGTH = 100;

    public EditTextBusqueda(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // fallback for pre-api 14
            setBackgroundResource(android.R.drawable.edit_text);
          }

        // Consumir la pulsacion de Enter
        setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a non-null Enter key-down event returns true, which consumes it; null
                // events, such as soft-keyboard actions, and all other events return false and get
                // default handling.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        
        
        
        
     // Get the X Icon
         final String editable = "editing";
         final String where = "right";
         // With editable set to "editing" and value empty, the chains below give rightX = null, so
         // no clear icon shows at start, and leftX = null, which is what a clear puts back.
         final String value = "";
         final Drawable x = getResources().getDrawable(R.drawable.ic_action_cancel);
         // setCompoundDrawables draws a drawable only if its bounds are set, so the bounds must be
         // set before the icons are attached.
         setHeight(x.getIntrinsicHeight());
         x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());

         //Icono X inicial segun el texto
         final Drawable rightX = editable.equals("never")?null:
             editable.equals("always")?x:
                 editable.equals("editing")?(value.equals("")?null:x):
                     editable.equals("unlessEditing")?(value.equals("")?x:null):null;

         // Icono X tras borrar el texto
          final Drawable leftX = editable.equals("never")?null:
             editable.equals("always")?x:
                 editable.equals("editing")?null:
                     editable.equals("unlessEditing")?x:null;
         
         //Get the Search Icon
         final Drawable searchIcon = getResources().getDrawable(R.drawable.ic_action_search);
         // The search icon takes the clear icon's size so both icons match.
         searchIcon.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());

         
         //Set the X and search Icon
         setCompoundDrawables(where.equals("left")?leftX:searchIcon, null, 
                            where.equals("right")?rightX:null, null);
         
        
        //Detectar a x para borrar contenido
        setOnTouchListener(new OnTouchListener() {
        	
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            
            // Index 2 is the right drawable. A release counts as a tap on it only to the right of
            // width minus right padding minus icon width; for example, width 400, padding 10 and
            // icon 48 give x > 342.
            if (getCompoundDrawables()[where.equals("left")?0:2] != null && event.getAction() == MotionEvent.ACTION_UP && 
                ((where.equals("left") && event.getX() < getPaddingLeft()+x.getIntrinsicWidth()) ||
                 (where.equals("right") && event.getX() > EditTextBusqueda.this.getWidth()-getPaddingRight()-x.getIntrinsicWidth()))){//cerrar
            	 
              // setText("") also runs onTextChanged, which hides the icon; the call below sets it
              // to leftX, which is null here.
              setText("");
              
              setCompoundDrawables(where.equals("left")?leftX:searchIcon, null, 
                    where.equals("right")?leftX:null, null);
              
              }
              // Returns false so the field still handles the touch for focus and the cursor.
              return false;
            
          }
          
        });
        
        addTextChangedListener(new TextWatcher() {

            // Recomputes the right icon from the current text: empty text gives null, any other
            // text gives the clear icon.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //Icono X segun el texto actual
                Drawable textoX = editable.equals("never")?null:
                    editable.equals("always")?x:
                        editable.equals("editing")?(getText().toString().equals("")?null:x):
                            editable.equals("unlessEditing")?(getText().toString().equals("")?x:null):null;

                setCompoundDrawables(where.equals("left")?leftX:searchIcon, null, 
                   where.equals("right")?textoX:null, null);
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > MAX_LENGTH) {
                    // For example, pasting 120 characters keeps the first 100 with the cursor at
                    // the end. This setText runs the watcher again, but the length is then 100, so
                    // trimming stops.
                    setText(s.subSequence(0, MAX_LENGTH));
                    setSelection(MAX_LENGTH);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
        });
        
        
    }
    
    
}
