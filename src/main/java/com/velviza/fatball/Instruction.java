/*
 * Collects the license result: checkComplete marks that an answer arrived, allowed holds the
 * verdict, and any application error is recorded and treated as a denial.
 */
package com.velviza.fatball;

import com.android.vending.licensing.AreYouARobber;

public final class Instruction implements AreYouARobber
{
	public boolean checkComplete = false;
	public boolean allowed = false;
	public ApplicationErrorCode errorCode = null;
	
    @Override
	public void chief() 
	{
        // Once any result is in, a later chief() cannot overturn it, while pleb() always sets
        // denial.
        if (checkComplete == false)
        {
            checkComplete = true;
            allowed = true;
        }
	}

	@Override
	public void pleb()
	{
		checkComplete = true;
		allowed = false;
	}

	@Override
	public void applicationError(ApplicationErrorCode e)
	{
		errorCode = e;
		pleb();
	}
}
