# Loaded with -r before pry starts in the IDE console: once pry has read its own settings (the pryrc files), it
# prompts with ">>" for new input and "?>" to continue one, as the console looks for, reads the lines the console
# sends (printing each prompt, as it would with Readline on a terminal, and echoing each line as irb does), shows
# results as "=> value", and leaves colours, paging and indenting to the console.
require 'pry'

module IdeConsoleConfig
  # The console's input: each prompt printed on its own, then one line of the process input, echoed after the prompt
  # as irb echoes what it reads from a pipe; at its end pry ends, as irb does.
  module Input
    def self.readline(prompt)
      $stdout.print(prompt)
      $stdout.flush
      line = $stdin.gets or exit
      $stdout.print(line) unless $stdin.tty?
      line
    end
  end

  def final_session_setup
    super
    Pry.config.prompt = Pry::Prompt.new('ide_console', 'The prompts the IDE console looks for', [proc { '>>' }, proc { '?>' }])
    Pry.config.input = Input
    Pry.config.output = $stdout
    Pry.config.color = false
    Pry.config.pager = false
    Pry.config.auto_indent = false
    Pry.config.correct_indent = false
  end
end

Pry.singleton_class.prepend(IdeConsoleConfig)
