// Stand-in for the Pythia monitoring kit (com.fenvevo.pythia.kit): only the Environment type that loggers take.
package com.fenvevo.pythia.kit

class Pythia {
    enum class Environment
}
