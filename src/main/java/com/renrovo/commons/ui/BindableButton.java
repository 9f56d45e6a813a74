package com.renrovo.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.renrovo.commons.binding.interfaces.ICommand;

/**
 * A button that is bindable.
 * 
 * <p>
 * The only bindable dependency property for this button is {@code click}, which associates an arbitrary command to the execution of an {@code onClick} event. For your convenience, the default implementation of {@code ICommand} is provided.
 * 
 * @see ICommand
 */
public class BindableButton extends Button implements android.view.View.OnClickListener {
	/**
	 * Never null: setClick swaps null for ICommand.empty, so onClick calls the command without a
	 * null check.
	 */
	private ICommand onClick = ICommand.empty;
	
	public BindableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The button listens to its own clicks. Setting another OnClickListener would replace this
		// one and stop the bound command from running.
		this.setOnClickListener(this);
	}

	/**
	 * {@code click} property getter.
	 * 
	 * @return The {@link ICommand} associated to the {@code onClick} event.
	 */
	public ICommand getClick() {
		return this.onClick;
	}

	/**
	 * {@code onClick} event handler.
	 * 
	 * <p>
	 * Handles a click event on this button and execute associated {@link ICommand} by means of the {@link ICommand} object.
	 * This is called by the OS on the fly as the user interacts with the UI.
	 * 
	 * @see View.OnClickListener#onClick(View)
	 */
	public void onClick(View view) {
		// The command always receives null as its parameter and runs only when canExecute(null)
		// allows it.
		if (this.onClick.canExecute(null)) {
			this.onClick.execute(null);
		}
	}
	
	/**
	 * {@code click} property setter.
	 * 
	 * <p>
	 * Associates an {@link ICommand} to a click event on this button for execution.
	 * 
	 * @param value The new {@link ICommand} to associate to the onClick event.
	 */
	public void setClick(ICommand value) {
		if (value == null) {
			this.onClick = ICommand.empty;
		}
		else {
			this.onClick = value;
		}
	}

	public BindableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnClickListener(this);
	}
	
}
