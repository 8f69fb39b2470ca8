package threading

import ia.d_2
import ia.m_2

class SingletonProvider : m_2.b_2 {

    val singleton =  m_2.a

    /**
     * The argument is ignored; every call returns the same instance.
     */
    override fun a(it: d_2): m_2 {
        return singleton
    }
}
