# Loaded with -r before irb starts in the IDE console: once irb has read its own settings, it prompts with ">>"
# for new input and "?>" to continue one, as the console looks for, shows results as "=> value", and leaves line
# editing and colours to the console.
require 'irb'

module IdeConsoleConfig
  def setup(*args, **options)
    super
    IRB.conf[:PROMPT][:IDE_CONSOLE] = { PROMPT_I: '>>', PROMPT_N: '?>', PROMPT_S: '?>', PROMPT_C: '?>', RETURN: "=> %s\n" }
    IRB.conf[:PROMPT_MODE] = :IDE_CONSOLE
    IRB.conf[:USE_MULTILINE] = false
    IRB.conf[:USE_SINGLELINE] = false
    IRB.conf[:USE_COLORIZE] = false
  end
end

IRB.singleton_class.prepend(IdeConsoleConfig)
